package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSegmentSpeakerCharacteristicsData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

@SuppressWarnings("unused")
public final class ANSegmentSpeakerCharacteristics {

	static {
		// Registration runs once, when the class initializes, so the native method is bound before
		// nativeTypeOf or readNativeType calls it.
		Native.register(ANSegmentSpeakerCharacteristics.class, NBiometrics.NATIVE_LIBRARY);
		// The callback ties this class and its data layout to the native type reported by
		// readNativeType.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference instance) {
				return readNativeType(instance);
			}
		}, ANSegmentSpeakerCharacteristics.class, ANSegmentSpeakerCharacteristicsData.class);
	}

	public NArray segmentIdentifierList;
	public NArray speakerList;
	public NArray type2RecordReferenceList;
	/**
	 * An optional assessment of speaker’s voice impairment.
	 */
	public byte impairmentLevel;
	/**
	 * Spoken language of the speaker.
	 */
	public String spokenLanguage;
	/**
	 * Speaker’s proficiency in the spoken language.
	 */
	public byte languageProficiency;
	/**
	 * The subject’s speaking style within the recording.
	 */
	public ANSpeechStyleDescription speechStyle;
	/**
	 * An optional estimate of the speaker’s degree of intelligibility.
	 */
	public byte intelligibilityScale;
	/**
	 * Degree of speaker familiarity.
	 */
	public byte familiarityDegree;
	/**
	 * An optional free text field for describing any speaker characteristics
	 * identified by the submitter as ‘health descriptions’, including but not
	 * limited to coughing, sniffling, clearing throat
	 */
	public String healthComment;
	/**
	 * The subject’s emotional state.
	 */
	public ANEmotionalState emotionalState;
	/**
	 * Speaker’s recording volume relative to background noise.
	 */
	public byte vocalEffortScale;
	/**
	 * Speaker’s recording vocal style.
	 */
	public ANVocalStyle vocalStyle;
	/**
	 * Speaker awareness of being recorded.
	 */
	public ANRecordingAwareness recordingAwareness;
	/**
	 * Text scripted for recording containing approximate transcript of dialogue
	 * used in recording.
	 */
	public String scriptText;
	/**
	 * An optional free text field for speaker information not included in any
	 * other fields.
	 */
	public String comment;

	public ANSegmentSpeakerCharacteristics() {
		// Object fields start null, numeric codes at 0, and every enum field at UNSPECIFIED rather
		// than null.
		this(null, null, null, (byte) 0, null, (byte) 0, ANSpeechStyleDescription.UNSPECIFIED, (byte) 0, (byte) 0, null, ANEmotionalState.UNSPECIFIED, (byte) 0, ANVocalStyle.UNSPECIFIED, ANRecordingAwareness.UNSPECIFIED, null, null);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		// The status is checked before the out-parameter is read.
		NResult.check(ANSegmentSpeakerCharacteristicsTypeOf(type));
		HNObject handle = type.getValue();
		try {
			// If wrapping throws, the finally block releases the handle; on success the handle is
			// nulled first so the result keeps its reference.
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	public ANSegmentSpeakerCharacteristics(NArray segmentIdentifierList, NArray speakerList, NArray type2RecordReferenceList, byte impairmentLevel, String spokenLanguage, byte languageProficiency, ANSpeechStyleDescription speechStyle, byte intelligibilityScale, byte familiarityDegree, String healthComment, ANEmotionalState emotionalState, byte vocalEffortScale, ANVocalStyle vocalStyle, ANRecordingAwareness recordingAwareness, String scriptText, String comment) {
		// Arrays and strings are stored by reference, not copied, and nothing is validated.
		this.segmentIdentifierList = segmentIdentifierList;
		this.speakerList = speakerList;
		this.type2RecordReferenceList = type2RecordReferenceList;
		this.impairmentLevel = impairmentLevel;
		this.spokenLanguage = spokenLanguage;
		this.languageProficiency = languageProficiency;
		this.speechStyle = speechStyle;
		this.intelligibilityScale = intelligibilityScale;
		this.familiarityDegree = familiarityDegree;
		this.healthComment = healthComment;
		this.emotionalState = emotionalState;
		this.vocalEffortScale = vocalEffortScale;
		this.vocalStyle = vocalStyle;
		this.recordingAwareness = recordingAwareness;
		this.scriptText = scriptText;
		this.comment = comment;
	}

	/**
	 * Unlike nativeTypeOf, this returns the raw status unchecked and leaves the handle written
	 * into instance with the caller.
	 */
	static int readNativeType(HNObjectByReference instance) {
		return ANSegmentSpeakerCharacteristicsTypeOf(instance);
	}

	private static native int ANSegmentSpeakerCharacteristicsTypeOf(HNObjectByReference type);
}
