/*
 * Moves audio information between Java and a native block holding a processing-indicator code and
 * two string handles, for authority organization and comment. doSetObject wraps the two strings
 * and has the native create function fill this block. doGetObject maps the int at offset 0 back
 * through ANProcessingIndicator.get and reads the handles after it. doDisposeContent releases the
 * block through the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANAudioInformation;
import com.pelnenor.biometrics.standards.ANProcessingIndicator;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANAudioInformationData extends NStructure<ANAudioInformation> {
    static {
        Native.register(ANAudioInformationData.class, NBiometrics.NATIVE_LIBRARY);
    }

    private static native int ANAudioInformationCreateN(int indicator, HNString authorityOrganization, HNString comment, ANAudioInformationData pAudioInformation);
    private static native int ANAudioInformationDispose(Pointer audioInformation);

    public static void dispose(Pointer audioInformation) {
        NResult.check(ANAudioInformationDispose(audioInformation));
    }

    public ANAudioInformationData() {
        // The int indicator takes a full pointer-sized slot, which is why the handles sit at one
        // and two pointer sizes, for example at 8 and 16 on a 64-bit JVM.
        super(Native.POINTER_SIZE * 3);
    }

    @Override
    protected void doDisposeContent() {
        ANAudioInformationData.dispose(this);
    }

    @Override
    protected ANAudioInformation doGetObject() {
        return new ANAudioInformation(ANProcessingIndicator.get(getInt(0)),
                                      NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))),
                                      NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE * 2))));
    }

    @Override
    protected void doSetObject(ANAudioInformation object) {
        try (NStringWrapper authorityOrganization = new NStringWrapper(object.authorityOrganization);
             NStringWrapper comment = new NStringWrapper(object.comment)) {
            NResult.check(ANAudioInformationCreateN(object.indicator.getValue(), authorityOrganization.getHandle(), comment.getHandle(), this));
        }
    }
}
