/*
 * Maps an ANSegmentContentDescription to and from a native structure of nine consecutive
 * pointer-sized slots, using JNA direct mapping. doSetObject wraps the eight Java strings and lets
 * the native create function fill this structure. doGetObject reads the slots back one by one and
 * rebuilds the Java object. doDisposeContent hands the structure to the native dispose function.
 * The read order in doGetObject has to agree with the layout that the native library writes,
 * because each slot is found only by its position.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANSegmentContentDescription;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANSegmentContentDescriptionData extends NStructure<ANSegmentContentDescription> {

	static {
		// Binds the native static methods declared at the bottom of the class to the biometrics
		// library through JNA direct mapping. This runs when the class is initialized, which is
		// before any of those methods can be called.
		Native.register(ANSegmentContentDescriptionData.class, NBiometrics.NATIVE_LIBRARY);
	}

	/**
	 * Releases what the native structure at the given address owns; the native status code is
	 * passed to NResult.check rather than dropped.
	 */
	public static void dispose(Pointer pointers) {
		NResult.check(ANSegmentContentDescriptionDispose(pointers));
	}

	public ANSegmentContentDescriptionData() {
		// Nine pointers hold the identifier list handle and eight string handles, for example 72
		// bytes with 8-byte pointers or 36 bytes with 4-byte pointers.
		super(Native.POINTER_SIZE * 9L);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ANSegmentContentDescription doGetObject() {
		// Each slot is read at the running offset, which then advances by one pointer width, so
		// moving a read would pair a string with the wrong field.
		long offset = 0;
		Pointer segmentIdentifierList = getPointer(offset);
		offset += Native.POINTER_SIZE;
		Pointer transcriptText = getPointer(offset);
		offset += Native.POINTER_SIZE;
		Pointer transcriptLanguage = getPointer(offset);
		offset += Native.POINTER_SIZE;
		Pointer phoneticTranscriptText = getPointer(offset);
		offset += Native.POINTER_SIZE;
		Pointer phoneticTranscriptConvention = getPointer(offset);
		offset += Native.POINTER_SIZE;
		Pointer translationText = getPointer(offset);
		offset += Native.POINTER_SIZE;
		Pointer translationLanguage = getPointer(offset);
		offset += Native.POINTER_SIZE;
		Pointer contentComment = getPointer(offset);
		offset += Native.POINTER_SIZE;
		Pointer transcriptAuthorityComment = getPointer(offset);
		// The first slot is an object handle, not a string, so it becomes an NArray instead of
		// going through NTypes.toString.
		NArray array = NObject.fromHandle(new HNObject(segmentIdentifierList), false, false, NArray.class);
		String transcriptTextString = NTypes.toString(new HNString(transcriptText));
		String transcriptLanguageString = NTypes.toString(new HNString(transcriptLanguage));
		String phoneticTranscriptTextString = NTypes.toString(new HNString(phoneticTranscriptText));
		String phoneticTranscriptConventionString = NTypes.toString(new HNString(phoneticTranscriptConvention));
		String translationTextString = NTypes.toString(new HNString(translationText));
		String translationLanguageString = NTypes.toString(new HNString(translationLanguage));
		String contentCommentString = NTypes.toString(new HNString(contentComment));
		String transcriptAuthorityCommentString = NTypes.toString(new HNString(transcriptAuthorityComment));
		return new ANSegmentContentDescription(array, transcriptTextString, transcriptLanguageString, phoneticTranscriptTextString, phoneticTranscriptConventionString, translationTextString, translationLanguageString, contentCommentString, transcriptAuthorityCommentString);
	}

	@Override
	protected void doSetObject(ANSegmentContentDescription contentDescription) {
		// Each wrapper supplies the native string handle for one field and is closed when the
		// block ends, after the create call has returned.
		try (
				NStringWrapper transcriptText = new NStringWrapper(contentDescription.transcriptText);
				NStringWrapper transcriptLanguage = new NStringWrapper(contentDescription.transcriptLanguage);
				NStringWrapper phoneticTranscriptText = new NStringWrapper(contentDescription.phoneticTranscriptText);
				NStringWrapper phoneticTranscriptConvention = new NStringWrapper(contentDescription.phoneticTranscriptConvention);
				NStringWrapper translationText = new NStringWrapper(contentDescription.translationText);
				NStringWrapper translationLanguage = new NStringWrapper(contentDescription.translationLanguage);
				NStringWrapper contentComment = new NStringWrapper(contentDescription.contentComment);
				NStringWrapper transcriptAuthorityComment = new NStringWrapper(contentDescription.transcriptAuthorityComment);
				) {
			// The structure itself is the last argument, so the native create function writes its
			// result into this memory.
			NResult.check(ANSegmentContentDescriptionCreateN(NObject.toHandle(contentDescription.segmentIdentifierList), transcriptText.getHandle(), transcriptLanguage.getHandle(), phoneticTranscriptText.getHandle(), phoneticTranscriptConvention.getHandle(), translationText.getHandle(), translationLanguage.getHandle(), contentComment.getHandle(), transcriptAuthorityComment.getHandle(), this));
		}
	}

	private static native int ANSegmentContentDescriptionDispose(Pointer contentDescription);

	private static native int ANSegmentContentDescriptionCreateN(HNObject segmentIdentifierList, HNString transcriptText, HNString transcriptLanguage, HNString phoneticTranscriptText, HNString phoneticTranscriptConvention, HNString translationText, HNString translationLanguage, HNString contentComment, HNString transcriptAuthorityComment, ANSegmentContentDescriptionData output);

}
