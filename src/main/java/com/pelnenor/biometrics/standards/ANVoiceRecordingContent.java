/*
 * Mutable value type describing what a voice recording contains: an assigned-voice indicator, a
 * speaker plurality code and a free comment. Loading the class binds its native type query to the
 * biometrics library and registers the class with NTypeMap alongside ANVoiceRecordingContentData,
 * the structure paired with it for native calls. nativeTypeOf checks the status of the native
 * query and wraps the returned handle as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANVoiceRecordingContentData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANVoiceRecordingContent {

	private static native int ANVoiceRecordingContentTypeOf(HNObjectByReference ppType);

	static int queryNativeType(HNObjectByReference ppType) {
		return ANVoiceRecordingContentTypeOf(ppType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		NResult.check(ANVoiceRecordingContentTypeOf(ppType));
		HNObject hType = ppType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// The handle now belongs to the returned object; release it only on failure.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * The public fields are assigned exactly as given, with no null or range checks in this class.
	 */
	public ANAssignedVoiceIndicator assignedVoiceIndicator;

	public ANSpeakerPluralityCode speakerPlurality;

	public String comment;

	static {
		Native.register(ANVoiceRecordingContent.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppType) {
				return ANVoiceRecordingContent.queryNativeType(ppType);
			}
		}, ANVoiceRecordingContent.class, ANVoiceRecordingContentData.class);
	}

	/**
	 * Defaults to NOT_ASSIGNED_IDENTITY, UNSPECIFIED plurality and a null comment.
	 */
	public ANVoiceRecordingContent() {
		this(ANAssignedVoiceIndicator.NOT_ASSIGNED_IDENTITY, ANSpeakerPluralityCode.UNSPECIFIED, null);
	}

	public ANVoiceRecordingContent(ANAssignedVoiceIndicator assignedVoiceIndicator, ANSpeakerPluralityCode speakerPlurality, String comment) {
		super();
		this.assignedVoiceIndicator = assignedVoiceIndicator;
		this.speakerPlurality = speakerPlurality;
		this.comment = comment;
	}

}
