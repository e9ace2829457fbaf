/*
 * Maps an ANVoiceRecordingContent to and from a native structure of two 4-byte codes followed by a
 * comment string pointer. Writing hands the codes and the wrapped comment to the native create
 * function, with this structure as its target. Reading decodes the fields and turns the codes back
 * into enums, and disposal goes to the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANAssignedVoiceIndicator;
import com.pelnenor.biometrics.standards.ANSpeakerPluralityCode;
import com.pelnenor.biometrics.standards.ANVoiceRecordingContent;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANVoiceRecordingContentData extends NStructure<ANVoiceRecordingContent> {

	static {
		Native.register(ANVoiceRecordingContentData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANVoiceRecordingContentData() {
		// The two ints take 8 bytes, so the pointer at offset 8 is aligned for both 4- and 8-byte
		// pointers, giving a total of 12 or 16 bytes.
		super(Native.POINTER_SIZE + 8);
	}

	private static native int ANVoiceRecordingContentCreateN(int assignedVoiceIndicator, int speakerPlurality, HNString comment, ANVoiceRecordingContentData value);

	private static native int ANVoiceRecordingContentDispose(Pointer p);

	public static void dispose(Pointer p) {
		int result = ANVoiceRecordingContentDispose(p);
		NResult.check(result);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANVoiceRecordingContent doGetObject() {
		int assignedVoiceIndicator = getInt(0);
		int speakerPlurality = getInt(4);
		Pointer commentPointer = getPointer(8);
		String comment = NTypes.toString(new HNString(commentPointer));
		return new ANVoiceRecordingContent(ANAssignedVoiceIndicator.get(assignedVoiceIndicator), ANSpeakerPluralityCode.get(speakerPlurality), comment);
	}

	@Override
	protected void doSetObject(ANVoiceRecordingContent value) {
		try (NStringWrapper comment = new NStringWrapper(value.comment)) {
			// A null indicator or plurality fails at getValue with a NullPointerException before
			// any native call.
			int result = ANVoiceRecordingContentCreateN(value.assignedVoiceIndicator.getValue(), value.speakerPlurality.getValue(), comment.getHandle(), this);
			NResult.check(result);
		}
	}
}
