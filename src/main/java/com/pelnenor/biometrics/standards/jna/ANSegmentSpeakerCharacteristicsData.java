/*
 * Converts speaker-characteristics values between a Java ANSegmentSpeakerCharacteristics object
 * and a native structure held in this object's memory. Writing goes through the native create
 * function, which receives every field plus this structure as its target. Reading walks the memory
 * by hand, at offsets that must match the size computed in the constructor. Disposal hands the
 * structure to the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANEmotionalState;
import com.pelnenor.biometrics.standards.ANRecordingAwareness;
import com.pelnenor.biometrics.standards.ANSegmentSpeakerCharacteristics;
import com.pelnenor.biometrics.standards.ANSpeechStyleDescription;
import com.pelnenor.biometrics.standards.ANVocalStyle;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANSegmentSpeakerCharacteristicsData extends NStructure<ANSegmentSpeakerCharacteristics> {

	static {
		// Binds this class's private native methods to the biometrics library through JNA direct
		// mapping; this runs once, when the class loads, before any of them can be called.
		Native.register(ANSegmentSpeakerCharacteristicsData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANSegmentSpeakerCharacteristicsData() {
		// Byte size of the native layout with its padding: 96 for 8-byte pointers and 60 for
		// 4-byte pointers, the same totals that doGetObject's offsets reach.
		super(Native.POINTER_SIZE * 3 + 1 + (Native.POINTER_SIZE - 1) + Native.POINTER_SIZE + 10 + (Native.POINTER_SIZE - 2) + Native.POINTER_SIZE + 16 + Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	private static native int ANSegmentSpeakerCharacteristicsCreateN(HNObject segmentIdentifierList, HNObject speakerList, HNObject type2RecordReferenceList, NByte impairmentLevel, HNString spokenLanguage, NByte languageProficiency, int speechStyle, NByte intelligibilityScale, NByte familiarityDegree, HNString healthComment, int emotionalState, NByte vocalEffortScale, int vocalStyle, int recordingAwareness, HNString scriptText, HNString comment, ANSegmentSpeakerCharacteristicsData value);

	private static native int ANSegmentSpeakerCharacteristicsDispose(Pointer p);

	public static void dispose(Pointer p) {
		int result = ANSegmentSpeakerCharacteristicsDispose(p);
		NResult.check(result);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANSegmentSpeakerCharacteristics doGetObject() {
		long offset = 0;
		Pointer segmentIdentifierListPointer = getPointer(offset);
		// The three list handles fill the first three pointer slots, at offsets 0, 8 and 16 with
		// 8-byte pointers.
		NArray segmentIdentifierList = NObject.fromHandle(new HNObject(segmentIdentifierListPointer), false, false, NArray.class);
		offset += Native.POINTER_SIZE;
		Pointer speakerListPointer = getPointer(offset);
		NArray speakerList = NObject.fromHandle(new HNObject(speakerListPointer), false, false, NArray.class);
		offset += Native.POINTER_SIZE;
		Pointer type2RecordReferenceListPointer = getPointer(offset);
		NArray type2RecordReferenceList = NObject.fromHandle(new HNObject(type2RecordReferenceListPointer), false, false, NArray.class);
		offset += Native.POINTER_SIZE;
		byte impairmentLevel = getByte(offset);
		// The impairment byte takes a whole pointer slot, so the language string pointer that
		// follows stays pointer-aligned.
		offset += Native.POINTER_SIZE;
		Pointer spokenLanguagePointer = getPointer(offset);
		String spokenLanguage = NTypes.toString(new HNString(spokenLanguagePointer));
		offset += Native.POINTER_SIZE;
		byte languageProficiency = getByte(offset);
		// Language proficiency, speech style, intelligibility and familiarity share one packed
		// block: a byte at 0, an int at 4, and bytes at 8 and 9. With 8-byte pointers this block
		// starts at 40.
		int speechStyle = getInt(offset + 4);
		byte intelligibilityScale = getByte(offset + 8);
		byte familiarityDegree = getByte(offset + 9);
		// Skips the block and its padding to the next pointer slot: 9 + 7 = 16 bytes with 8-byte
		// pointers, so the health comment lands at 56.
		offset += 9 + (Native.POINTER_SIZE - 1);
		Pointer healthCommentPointer = getPointer(offset);
		String healthComment = NTypes.toString(new HNString(healthCommentPointer));
		offset += Native.POINTER_SIZE;
		// Four 4-byte slots follow: emotional state, the vocal effort byte padded to 4, vocal
		// style and recording awareness, at 64 to 79 with 8-byte pointers.
		int emotionalState = getInt(offset);
		byte vocalEffortScale = getByte(offset + 4);
		int vocalStyle = getInt(offset + 8);
		int recordingAwareness = getInt(offset + 12);
		offset += 4 * 4;
		// The script text and comment pointers close the structure, at 80 and 88 with 8-byte
		// pointers.
		Pointer scriptTextPointer = getPointer(offset);
		String scriptText = NTypes.toString(new HNString(scriptTextPointer));
		Pointer commentPointer = getPointer(offset + Native.POINTER_SIZE);
		String comment = NTypes.toString(new HNString(commentPointer));
		// Each raw int code becomes an enum through that type's get lookup; the byte fields pass
		// through unchanged.
		return new ANSegmentSpeakerCharacteristics(segmentIdentifierList, speakerList, type2RecordReferenceList, impairmentLevel, spokenLanguage, languageProficiency, ANSpeechStyleDescription.get(speechStyle), intelligibilityScale, familiarityDegree, healthComment, ANEmotionalState.get(emotionalState), vocalEffortScale, ANVocalStyle.get(vocalStyle), ANRecordingAwareness.get(recordingAwareness), scriptText, comment);
	}

	@Override
	protected void doSetObject(ANSegmentSpeakerCharacteristics value) {
		// The four strings are wrapped only while the native call runs, and they are closed when
		// the try block ends, even if it throws.
		try (NStringWrapper spokenLanguage = new NStringWrapper(value.spokenLanguage);
				NStringWrapper healthComment = new NStringWrapper(value.healthComment);
				NStringWrapper scriptText = new NStringWrapper(value.scriptText);
				NStringWrapper comment = new NStringWrapper(value.comment)) {
			// The native create function fills this structure, which is passed last. A null enum
			// field fails at getValue with a NullPointerException before the call is made.
			int result = ANSegmentSpeakerCharacteristicsCreateN(NObject.toHandle(value.segmentIdentifierList), NObject.toHandle(value.speakerList), NObject.toHandle(value.type2RecordReferenceList), new NByte(value.impairmentLevel), spokenLanguage.getHandle(), new NByte(value.languageProficiency), value.speechStyle.getValue(), new NByte(value.intelligibilityScale), new NByte(value.familiarityDegree), healthComment.getHandle(), value.emotionalState.getValue(), new NByte(value.vocalEffortScale), value.vocalStyle.getValue(), value.recordingAwareness.getValue(), scriptText.getHandle(), comment.getHandle(), this);
			NResult.check(result);
		}
	}
}
