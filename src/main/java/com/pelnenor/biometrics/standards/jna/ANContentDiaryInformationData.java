/*
 * Converts an ANContentDiaryInformation value to and from a native structure in this object's
 * memory. doSetObject turns each of six optional dates into a presence flag plus a native time
 * value, then passes everything to a native create call that fills the block. doGetObject walks
 * the block with a running offset, reading each flag before its date and leaving the date null
 * when the flag is unset. The reader's offset steps, the constructor's size and the native layout
 * must agree field for field.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANContentDiaryInformation;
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

import java.util.Date;

public final class ANContentDiaryInformationData extends NStructure<ANContentDiaryInformation> {

	static {
		Native.register(ANContentDiaryInformationData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANContentDiaryInformationData() {
		// The 88 bytes cover the tagged date's 8-byte value plus five flag-and-value pairs of 16
		// bytes each; the first flag alone takes a pointer-size slot. The total is 152 bytes with
		// 8-byte pointers and 128 with 4-byte ones.
		super(Native.POINTER_SIZE + Native.POINTER_SIZE + // padded int field and track channel list
		8 + 8 + // long fields
		Native.POINTER_SIZE // HNString
		+ 4 + (Native.POINTER_SIZE - 4) + 88 + // tagged date and time fields
		Native.POINTER_SIZE + Native.POINTER_SIZE); // HNString
	}

	public static void dispose(Pointer pointer) {
		NResult.check(ANContentDiaryInformationDispose(pointer));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANContentDiaryInformation doGetObject() {
		// pos holds the current byte offset. The int identifier sits in a pointer-size slot, so
		// the track channel list handle is found at one pointer size.
		int pos = 0;
		int segmentIdentifier = getInt(pos);
		pos += Native.POINTER_SIZE;
		Pointer trackChannelListPointer = getPointer(pos);
		// The track channel list is stored as an object handle rather than inline data, and
		// NObject.fromHandle turns it into an NArray here.
		NArray trackChannelList = NObject.fromHandle(new HNObject(trackChannelListPointer), false, false, NArray.class);
		pos += Native.POINTER_SIZE;
		long relativeStartTime = getLong(pos);
		pos += 8;
		long relativeEndTime = getLong(pos);
		pos += 8;

		Pointer commentPointer = getPointer(pos);
		String comment = NTypes.toString(new HNString(commentPointer));
		pos += Native.POINTER_SIZE;

		// A date counts as present only when its flag equals exactly 1; any other value leaves the
		// date null. With 8-byte pointers this flag is at 40 and its date at 48. This first flag
		// advances by a pointer size, while the flags below advance by a fixed 8.
		boolean hasTaggedDate = getInt(pos) == 1;
		pos += Native.POINTER_SIZE;
		Date taggedDate = null;
		if (hasTaggedDate) {
			taggedDate = NTypes.toDate(getLong(pos), true);
		}
		// The 8-byte date slot is skipped whether or not it was read, which keeps pos in step with
		// the layout.
		pos += 8;

		// Each remaining date is a 4-byte flag padded to 8 bytes and then an 8-byte value. With
		// 8-byte pointers the flags fall at 56, 72, 88, 104 and 120, with each value 8 bytes after
		// its flag.
		boolean hasTaggedAudioStartTime = getInt(pos) == 1;
		pos += 8;
		Date taggedAudioStartTime = null;
		if (hasTaggedAudioStartTime) {
			taggedAudioStartTime = NTypes.toDate(getLong(pos), true);
		}
		pos += 8;

		boolean hasTaggedAudioEndTime = getInt(pos) == 1;
		pos += 8;
		Date taggedAudioEndTime = null;
		if (hasTaggedAudioEndTime) {
			taggedAudioEndTime = NTypes.toDate(getLong(pos), true);
		}
		pos += 8;

		boolean hasOriginalRecordingDate = getInt(pos) == 1;
		pos += 8;
		Date originalRecordingDate = null;
		if (hasOriginalRecordingDate) {
			originalRecordingDate = NTypes.toDate(getLong(pos), true);
		}
		pos += 8;

		boolean hasSegmentRecordingStartTime = getInt(pos) == 1;
		pos += 8;
		Date segmentRecordingStartTime = null;
		if (hasSegmentRecordingStartTime) {
			segmentRecordingStartTime = NTypes.toDate(getLong(pos), true);
		}
		pos += 8;

		boolean hasSegmentRecordingEndTime = getInt(pos) == 1;
		pos += 8;
		Date segmentRecordingEndTime = null;
		if (hasSegmentRecordingEndTime) {
			segmentRecordingEndTime = NTypes.toDate(getLong(pos), true);
		}
		pos += 8;

		// After the six dates, pos is 4P + 104, so the two trailing handles sit at 136 and 144
		// with 8-byte pointers, or at 120 and 124 with 4-byte ones.
		Pointer timeSourceDescriptionPointer = getPointer(pos);
		String timeSourceDescription = NTypes.toString(new HNString(timeSourceDescriptionPointer));
		pos += Native.POINTER_SIZE;

		Pointer timingCommentPointer = getPointer(pos);
		String timingComment = NTypes.toString(new HNString(timingCommentPointer));

		return new ANContentDiaryInformation(
		segmentIdentifier,
		trackChannelList,
		relativeStartTime,
		relativeEndTime,
		comment,
		taggedDate,
		taggedAudioStartTime,
		taggedAudioEndTime,
		originalRecordingDate,
		segmentRecordingStartTime,
		segmentRecordingEndTime,
		timeSourceDescription,
		timingComment);
	}

	@Override
	protected void doSetObject(ANContentDiaryInformation value) {
		try (
		NStringWrapper comment = new NStringWrapper(value.comment);
		NStringWrapper timeSourceDescription = new NStringWrapper(value.timeSourceDescription);
		NStringWrapper timingComment = new NStringWrapper(value.timingComment);) {
			// An absent date is sent as flag 0 with value -1. A present date is sent as flag 1
			// with its NTypes.toNativeDate conversion, using the same true argument that the
			// reader gives NTypes.toDate.
			long taggedDateTime = -1L;
			boolean hasTaggedDate = value.taggedDate != null;
			if (hasTaggedDate) {
				taggedDateTime = NTypes.toNativeDate(value.taggedDate, true);
			}
			long taggedAudioStartDateTime = -1L;
			boolean hasTaggedAudioStartTime = value.taggedStartTime != null;
			if (hasTaggedAudioStartTime) {
				taggedAudioStartDateTime = NTypes.toNativeDate(value.taggedStartTime, true);
			}
			long taggedAudioEndDateTime = -1L;
			boolean hasTaggedAudioEndTime = value.taggedEndTime != null;
			if (hasTaggedAudioEndTime) {
				taggedAudioEndDateTime = NTypes.toNativeDate(value.taggedEndTime, true);
			}
			long originalRecordingDateTime = -1L;
			boolean hasOriginalRecordingDate = value.originalRecordingDate != null;
			if (hasOriginalRecordingDate) {
				originalRecordingDateTime = NTypes.toNativeDate(value.originalRecordingDate, true);
			}
			long segmentRecordingStartDateTime = -1L;
			boolean hasSegmentRecordingStartTime = value.segmentRecordingStartTime != null;
			if (hasSegmentRecordingStartTime) {
				segmentRecordingStartDateTime = NTypes.toNativeDate(value.segmentRecordingStartTime, true);
			}
			long segmentRecordingEndDateTime = -1L;
			boolean hasSegmentRecordingEndTime = value.segmentRecordingEndTime != null;
			if (hasSegmentRecordingEndTime) {
				segmentRecordingEndDateTime = NTypes.toNativeDate(value.segmentRecordingEndTime, true);
			}
			// The flags are passed as 1 or 0 ints to match the native int parameters, and the list
			// is passed as its object handle. The final argument is this structure, which the
			// native call fills.
			NResult.check(ANContentDiaryInformationCreateInternal(
			value.segmentIdentifier,
			NObject.toHandle(value.trackChannelList),
			value.relativeStartTime,
			value.relativeEndTime,
			comment.getHandle(),
			hasTaggedDate ? 1 : 0,
			taggedDateTime,
			hasTaggedAudioStartTime ? 1 : 0,
			taggedAudioStartDateTime,
			hasTaggedAudioEndTime ? 1 : 0,
			taggedAudioEndDateTime,
			hasOriginalRecordingDate ? 1 : 0,
			originalRecordingDateTime,
			hasSegmentRecordingStartTime ? 1 : 0,
			segmentRecordingStartDateTime,
			hasSegmentRecordingEndTime ? 1 : 0,
			segmentRecordingEndDateTime,
			timeSourceDescription.getHandle(),
			timingComment.getHandle(),
			this));
		}
	}

	private static native int ANContentDiaryInformationCreateInternal(int segmentIdentifier, HNObject hTrackChannelList, long relativeStartTime, long relativeEndTime, HNString hComment, int hasTaggedDate, long tagged, int hasTaggedAudioStartTime, long taggedAudioStartTime, int hasTaggedAudioEndTime, long taggedAudioEndTime, int hasOriginalRecordingDate, long originalRecordingDate, int hasSegmentRecordingStartTime, long segmentRecordingStartTime, int hasSegmentRecordingEndTime, long segmentRecordingEndTime, HNString hTimeSourceDescription, HNString hTimingComment, ANContentDiaryInformationData pValue);

	private static native int ANContentDiaryInformationDispose(Pointer pContentDiaryInformation);
}
