/*
 * Carries text about the content of a set of voice segments: the segment id list, a transcript, a
 * phonetic transcript, a translation with their language or convention strings, and two comments.
 * All of these are public fields set as given by the constructor. The static block registers this
 * class and ANSegmentContentDescriptionData with NTypeMap through a type-of callback, and
 * nativeTypeOf returns that native type as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSegmentContentDescriptionData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Transcript and translation of the voice segments listed in segmentIdentifierList.
 */
public final class ANSegmentContentDescription {

	static {
		Native.register(ANSegmentContentDescription.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANSegmentContentDescriptionTypeOf(phType);
			}
		}, ANSegmentContentDescription.class, ANSegmentContentDescriptionData.class);
	}

	private static native int ANSegmentContentDescriptionTypeOf(HNObjectByReference phType);

	/**
	 * The constructor stores the NArray reference itself, so edits made later to the same array
	 * are seen here.
	 */
	public NArray segmentIdentifierList;
	/**
	 * Nothing links a text to its language or convention field, so each can be set or left null on
	 * its own.
	 */
	public String transcriptText;
	public String transcriptLanguage;
	public String phoneticTranscriptText;
	public String phoneticTranscriptConvention;
	public String translationText;
	public String translationLanguage;
	public String contentComment;
	public String transcriptAuthorityComment;

	/**
	 * Eight of the nine parameters are Strings in field order. Swapping two of them compiles
	 * silently, so match call sites against this order.
	 */
	public ANSegmentContentDescription(NArray segmentIdentifierList, String transcriptText, String transcriptLanguage, String phoneticTranscriptText, String phoneticTranscriptConvention, String translationText, String translationLanguage, String contentComment, String transcriptAuthorityComment) {
		this.segmentIdentifierList = segmentIdentifierList;
		this.transcriptText = transcriptText;
		this.transcriptLanguage = transcriptLanguage;
		this.phoneticTranscriptText = phoneticTranscriptText;
		this.phoneticTranscriptConvention = phoneticTranscriptConvention;
		this.translationText = translationText;
		this.translationLanguage = translationLanguage;
		this.contentComment = contentComment;
		this.transcriptAuthorityComment = transcriptAuthorityComment;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANSegmentContentDescriptionTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			// Clearing hValue once wrapping succeeds means the finally block passes the raw handle
			// to unref only if fromHandle threw.
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
