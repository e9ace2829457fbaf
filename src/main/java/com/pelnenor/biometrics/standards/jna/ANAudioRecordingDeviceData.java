/*
 * Moves audio recording device details between Java and a native block of four string handles:
 * descriptive text, make, model and serial number, in that order. doSetObject opens one wrapper
 * per string and has the native create function fill this block. doGetObject reads the handles
 * back at offsets 0 through three pointer sizes. doDisposeContent releases the block through the
 * native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANAudioRecordingDevice;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANAudioRecordingDeviceData extends NStructure<ANAudioRecordingDevice> {
    static {
        Native.register(ANAudioRecordingDeviceData.class, NBiometrics.NATIVE_LIBRARY);
    }

    private static native int ANAudioRecordingDeviceCreateN(HNString descriptiveText, HNString make, HNString model, HNString serialNumber, ANAudioRecordingDeviceData pAudioRecordingDevice);
    private static native int ANAudioRecordingDeviceDispose(Pointer audioRecordingDevice);

    public static void dispose(Pointer audioRecordingDevice) {
        NResult.check(ANAudioRecordingDeviceDispose(audioRecordingDevice));
    }

    public ANAudioRecordingDeviceData() {
        // Four pointer-sized slots give 32 bytes on a 64-bit JVM, with the serial-number handle at
        // offset 24.
        super(Native.POINTER_SIZE * 4);
    }

    @Override
    protected void doDisposeContent() {
        ANAudioRecordingDeviceData.dispose(this);
    }

    @Override
    protected ANAudioRecordingDevice doGetObject() {
        return new ANAudioRecordingDevice(NTypes.toString(new HNString(getPointer(0))),
                                          NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))),
                                          NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE * 2))),
                                          NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE * 3))));
    }

    @Override
    protected void doSetObject(ANAudioRecordingDevice object) {
        try (NStringWrapper descriptiveText = new NStringWrapper(object.descriptiveText);
             NStringWrapper make = new NStringWrapper(object.make);
             NStringWrapper model = new NStringWrapper(object.model);
             NStringWrapper serialNumber = new NStringWrapper(object.serialNumber)) {
            // The four wrappers stay open for the native call and close in reverse order when the
            // try block ends, even if the status check fails.
            NResult.check(ANAudioRecordingDeviceCreateN(descriptiveText.getHandle(), make.getHandle(), model.getHandle(), serialNumber.getHandle(), this));
        }
    }
}
