/*
 * Moves an ANSegmentChannel between Java and a native block. The block holds an NArray handle for
 * the segment identifier list, four int fields and three string handles: capture environment
 * description, voice modification description and comment. The int fields are the capture device,
 * microphone type, transducer distance and acquisition source codes. Setting wraps the three
 * strings in nesting order and passes them with the list handle and int codes to the native create
 * function, which fills this structure. Getting decodes each field at its offset.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANAcquisitionSourceType;
import com.pelnenor.biometrics.standards.ANAudioCaptureDevice;
import com.pelnenor.biometrics.standards.ANMicrophoneType;
import com.pelnenor.biometrics.standards.ANSegmentChannel;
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

public final class ANSegmentChannelData extends NStructure<ANSegmentChannel> {

	static {
		Native.register(ANSegmentChannelData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANSegmentChannelData() {
		// Each pair of ints fills one 8-byte span, so no padding is needed. With 8-byte pointers
		// the size is 48 and the fields sit at 0, 8, 12, 16, 24, 28, 32 and 40. With 4-byte
		// pointers the size is 32 and the fields sit at 0, 4, 8, 12, 16, 20, 24 and 28.
		super(Native.POINTER_SIZE + 4 + 4 + Native.POINTER_SIZE + 4 + 4 + Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	@Override
	protected ANSegmentChannel doGetObject() {
		// The list handle is wrapped as an NArray. transducerDistance is the only int read as a
		// plain number rather than through an enum lookup.
		return new ANSegmentChannel(NObject.fromHandle(new HNObject(getPointer(0)), false, false, NArray.class), ANAudioCaptureDevice.get(getInt(Native.POINTER_SIZE)), ANMicrophoneType.get(getInt(Native.POINTER_SIZE + 4)), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + 4 + 4))), getInt(Native.POINTER_SIZE + 4 + 4 + Native.POINTER_SIZE), ANAcquisitionSourceType.get(getInt(Native.POINTER_SIZE + 4 + 4 + Native.POINTER_SIZE + 4)), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + 4 + 4 + Native.POINTER_SIZE + 4 + 4))), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + 4 + 4 + Native.POINTER_SIZE + 4 + 4 + Native.POINTER_SIZE))));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected void doSetObject(ANSegmentChannel object) {
		try (NStringWrapper captureEnvironmentDescription = new NStringWrapper(object.captureEnvironmentDescription)) {
			try (NStringWrapper voiceModificationDescription = new NStringWrapper(object.voiceModificationDescription)) {
				try (NStringWrapper comment = new NStringWrapper(object.comment)) {
					// The list goes as an object handle, while the three enums are dereferenced
					// here for their int codes.
					NResult.check(ANSegmentChannelCreateN(NObject.toHandle(object.segmentIdentifierList), object.audioCaptureDevice.getValue(), object.microphoneType.getValue(), captureEnvironmentDescription.getHandle(), object.transducerDistance, object.acquisitionSourceType.getValue(), voiceModificationDescription.getHandle(), comment.getHandle(), this));
				}
			}
		}
	}

	public static void dispose(Pointer nativeHandle) {
		NResult.check(ANSegmentChannelDispose(nativeHandle));
	}

	private static native int ANSegmentChannelDispose(Pointer nativeHandle);

	private static native int ANSegmentChannelCreateN(HNObject segmentIdentifierList, int audioCaptureDevice, int microphoneType, HNString captureEnvironmentDescription, int transducerDistance, int acquisitionSourceType, HNString voiceModificationDescription, HNString comment, ANSegmentChannelData data);
}
